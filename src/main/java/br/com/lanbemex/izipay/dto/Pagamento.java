/*
 * Describes one payment: terminal and transaction details are held directly, and the paid
 * Referencia's fields are exposed through forwarding getters as in IziPayResponse. Lombok adds a
 * no-argument constructor, an all-fields constructor and accessors for every field.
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
public class Pagamento {

    @SerializedName("referencia")
    private Referencia referencia;
    private String idTerminal;

    @SerializedName("idTransacao")
    private String idTransacao;

    @SerializedName("tipoTerminal")
    private String tipoTerminal;

    private String localTerminal;
    private String periodoContabilistico;

    /**
     * This is the payment's own id, separate from getReferenciaId, which reads the nested
     * reference's id.
     */
    private String id;

    /**
     * Builds a payment from a reference alone and leaves the terminal and transaction fields null.
     */
    public Pagamento(Referencia referencia) {
        this.referencia = referencia;
    }

    /**
     * These getters throw NullPointerException when referencia is null, as in a payment built with
     * the no-argument constructor.
     */
    public String getReferenciaId() {
        return referencia.getId();
    }

    public String getPago() {
        return referencia.getPago();
    }

    public String getMontante() {
        return referencia.getMontante();
    }

    public String getEmissao() {
        return referencia.getEmissao();
    }

    public String getValidade() {
        return referencia.getValidade();
    }

    public String getNumero() {
        return referencia.getNumero();
    }

    public String getTipo() {
        return referencia.getTipo();
    }

    public StatusPagamento getEstado() {
        return referencia.getStatusPagamento();
    }

    public EntidadeDTO getEntidade() {
        return referencia.getEntidade();
    }

    public ClienteDTO getCliente() {
        return referencia.getCliente();
    }

    public StatusPagamento getStatusPagamento() {
        return referencia.getStatusPagamento();
    }
}
