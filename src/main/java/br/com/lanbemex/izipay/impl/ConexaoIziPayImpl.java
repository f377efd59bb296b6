/*
 * Implements ConexaoIziPay by forwarding each call unchanged to one of two service objects built
 * from the same credentials and base URL. Reference operations go to ReferenciaIziPayService and
 * payment queries go to PagamentoIziPayService. No result is altered and no exception is caught
 * here, so an IziPayBusinessException from a service reaches the caller directly. Besides the two
 * services, the only state is a minutes value that is returned as given.
 */
package br.com.lanbemex.izipay.impl;

import br.com.lanbemex.izipay.ConexaoIziPay;
import br.com.lanbemex.izipay.dto.IziPayListPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayListResponse;
import br.com.lanbemex.izipay.dto.IziPayPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;
import br.com.lanbemex.izipay.service.PagamentoIziPayService;
import br.com.lanbemex.izipay.service.ReferenciaIziPayService;

import java.util.List;

public class ConexaoIziPayImpl implements ConexaoIziPay{
	
	private PagamentoIziPayService pagamento;
	private ReferenciaIziPayService referencia;
	/**
	 * Only stored and returned by getMinutosCancela; nothing in this class uses it to cancel a
	 * reference.
	 */
	private Integer minutosCancela;
	
	/**
	 * Both services get the same clientId, secret and url, and each appends its own /v1 resource
	 * path to url.
	 */
	public ConexaoIziPayImpl(String clientId, String secret, String url, Integer minutosCancela) {
		this.pagamento = new PagamentoIziPayService(clientId, secret, url);
		this.referencia = new ReferenciaIziPayService(clientId, secret, url);
		this.minutosCancela = minutosCancela;
	}

	@Override
	public IziPayResponse criarReferencia(IziPayRequest dto) {
		return referencia.criarReferencia(dto);
	}

	@Override
	public IziPayListResponse listarTodosReferencias(String data) {
		return referencia.listarTodosReferencias(data);
	}

	@Override
	public IziPayResponse detalharReferencia(String referenciaId) {
		return referencia.detalharReferencia(referenciaId);
	}

	@Override
	public boolean cancelarReferencia(String referenciaId) {
		return referencia.cancelarReferencia(referenciaId);
	}

	@Override
	public List<IziPayResponse> historicoReferencia(String referenciaId) {		
		return referencia.historicoReferencia(referenciaId);
	}

	@Override
	public IziPayResponse verificarReferencia(String numeroReferencia) {
		return referencia.verificarReferencia(numeroReferencia);
	}

	@Override
	public IziPayListPagamentoResponse listarTodosPagamentos(String data) {		
		return pagamento.listarTodosPagamentos(data);
	}

	@Override
	public IziPayPagamentoResponse detalharPagamento(String pagamentoId) {		
		return pagamento.detalharPagamento(pagamentoId);
	}

	@Override
	public Integer getMinutosCancela() {		
		return minutosCancela;
	}


}
