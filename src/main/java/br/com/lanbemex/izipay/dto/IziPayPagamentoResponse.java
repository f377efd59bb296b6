package br.com.lanbemex.izipay.dto;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer for one payment, read from the JSON key "result".
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class IziPayPagamentoResponse {

    @SerializedName("result")
    private Pagamento pagamento;

}
