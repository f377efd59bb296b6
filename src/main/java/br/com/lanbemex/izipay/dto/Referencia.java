/*
 * Models a payment reference as Gson maps it from JSON, with each field bound to the key named in
 * its annotation. The raw estado text is kept as read. getStatusPagamento turns it into a
 * StatusPagamento only when called, and the response and payment wrappers call it.
 */
package br.com.lanbemex.izipay.dto;

import br.com.lanbemex.izipay.dto.enums.StatusPagamento;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Referencia {

    @SerializedName("id")
    private String id;

    @SerializedName("pago")
    private String pago;

    @SerializedName("montante")
    private String montante;

    @SerializedName("emissao")
    private String emissao;

    @SerializedName("validade")
    private String validade;

    @SerializedName("numero")
    private String numero;

    @SerializedName("tipo")
    private String tipo;

    @SerializedName("estado")
    private String estado;

    @SerializedName("entidade")
    private EntidadeDTO entidade;

    @SerializedName("cliente")
    private ClienteDTO cliente;

    /**
     * Matching ignores case: "paga" upper-cases to "PAGA" and yields paga. An unaccented "valida"
     * becomes "VALIDA", matches no case and throws.
     */
    public StatusPagamento getStatusPagamento() {
        if (estado != null) {
            switch (estado.toUpperCase()) {
                case "VÁLIDA":
                    return StatusPagamento.válida;
                case "CANCELADA":
                    return StatusPagamento.cancelada;
                case "PAGA":
                    return StatusPagamento.paga;
                case "EXPIRADA":
                    return StatusPagamento.expirada;
                default:
                    throw new IllegalArgumentException("Estado de pagamento inválido: " + estado);
            }
        }
        // A missing estado gives null rather than an exception.
        return null;
    }



}
