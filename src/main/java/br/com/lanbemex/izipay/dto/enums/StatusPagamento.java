/*
 * Enumerates four payment status values: válida, cancelada, paga and expirada.
 */
package br.com.lanbemex.izipay.dto.enums;

public enum StatusPagamento {
	válida, cancelada, paga, expirada; 

}
