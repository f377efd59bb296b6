/*
 * Wraps a single reference read from the JSON key result and exposes its fields directly, so
 * callers need not reach through the nested Referencia. Each extra getter only forwards to that
 * object.
 */
package br.com.lanbemex.izipay.dto;

import br.com.lanbemex.izipay.dto.enums.StatusPagamento;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class IziPayResponse {

    @SerializedName("result")
    private Referencia referencia;

    /**
     * Every forwarding getter dereferences referencia. On a response whose result was absent or
     * null, they throw NullPointerException.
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

    /**
     * getEstado and getStatusPagamento return the same converted status. Either may throw
     * IllegalArgumentException when the estado text is not one of the known values.
     */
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
