/*
 * Carries the fields for a reference request through Lombok accessors. It matches IziPayRequest
 * except that it has no entidade.
 */
package br.com.lanbemex.izipay.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class IziPayListRequest {

    private String numero;
    private String validade;
    private String montante;
    private ClienteDTO cliente;
    private Map<String, String> metaDados;

}
