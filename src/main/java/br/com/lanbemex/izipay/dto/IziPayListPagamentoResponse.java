/*
 * Holds one page of payments as Gson reads it from JSON, made of the payment list plus the paging
 * counters.
 */
package br.com.lanbemex.izipay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IziPayListPagamentoResponse {



    /**
     * Payments arrive under the JSON key result, not pagamentos.
     */
    @SerializedName("result")
    private List<Pagamento> pagamentos;
    private int currentPage;
    private int pageSize;
    private int rowCount;
    private int firstRowOnPage;
    private int lastRowOnPage;

}
