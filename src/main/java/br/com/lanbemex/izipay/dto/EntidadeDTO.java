package br.com.lanbemex.izipay.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The entity that receives the payment.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class EntidadeDTO {

    private String id;
    private String nome;

}
