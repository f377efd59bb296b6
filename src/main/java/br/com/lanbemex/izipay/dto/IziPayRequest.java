/*
 * Carries the data sent to create a reference, including the entity and a free-form string map of
 * metadata.
 */
package br.com.lanbemex.izipay.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class IziPayRequest {

    private String numero;
    private String validade;
    private String montante;
    private ClienteDTO cliente;
    private EntidadeDTO entidade;
    private Map<String, String> metaDados;

}
