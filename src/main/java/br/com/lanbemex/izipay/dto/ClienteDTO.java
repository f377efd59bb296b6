/*
 * Holds a payer's name, e-mail and phone as three strings; Lombok generates the accessors, equals,
 * hashCode, toString and both constructors.
 */
package br.com.lanbemex.izipay.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The payer of a reference.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ClienteDTO {

    private String nome;
    private String email;
    private String telefone;

}
