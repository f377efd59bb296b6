/*
 * Declares what a payment-reference client offers: create, list, inspect, cancel and check
 * references, and list or inspect payments. Results come back in the dto types.
 */
package br.com.lanbemex.izipay;

import br.com.lanbemex.izipay.dto.IziPayListPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayListResponse;
import br.com.lanbemex.izipay.dto.IziPayPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;

import java.util.List;

public interface ConexaoIziPay {

    IziPayResponse criarReferencia(IziPayRequest iziPayRequest);
    IziPayListResponse listarTodosReferencias(String data);
    IziPayResponse detalharReferencia(String id);
    /**
     * Reports cancellation only as true or false, with no response body for the caller.
     */
    boolean cancelarReferencia(String id);
    List<IziPayResponse> historicoReferencia(String id);
    IziPayResponse verificarReferencia(String id);
    IziPayListPagamentoResponse listarTodosPagamentos(String data);
    IziPayPagamentoResponse detalharPagamento(String id);
    Integer getMinutosCancela();
}
