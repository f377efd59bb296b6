/*
 * Holds one payment record as plain strings plus nested entity and client objects. It is filled
 * either through the no-argument constructor and setters or through the all-fields constructor.
 * The SerializedName annotations bind the nested objects to the Gson JSON keys of the same names.
 * getStatusPagamento derives the StatusPagamento enum from the free-text estado on every call, so
 * estado is the only stored form of the status.
 */
package br.com.lanbemex.izipay.dto;

import br.com.lanbemex.izipay.dto.enums.StatusPagamento;

import com.google.gson.annotations.SerializedName;

public class Result {
	private String id;
	private String pago;
	private String montante;
	private String emissao;
	private String validade;
	private String numero;
	private String tipo;
	private String data;
	private String operacao;
	private String estado;
	@SerializedName("entidade")
	private EntidadeDTO entidade;
	@SerializedName("cliente")
	private ClienteDTO cliente;

	/**
	 * Upper-cases estado before matching, so "paga" or "Paga" both become "PAGA" and return paga,
	 * and "válida" becomes "VÁLIDA" and matches the first case.
	 */
	public StatusPagamento getStatusPagamento() {
		if(estado != null) {
			switch (estado.toUpperCase()) {
			case "VÁLIDA":
				return StatusPagamento.válida;
			case "PAGA":
				return StatusPagamento.paga;
			case "EXPIRADA":
				return StatusPagamento.expirada;
			case "CANCELADA":
				return StatusPagamento.cancelada;
			// Any other text, an empty string included, throws IllegalArgumentException naming the
			// value instead of returning null.
			default:
				throw new IllegalArgumentException("Estado de pagamento inválido: " + estado);
			}
		}
		
		// A missing estado yields null rather than an exception, so callers must null-check the
		// result.
		return null;
	}

	public String getId() {
		return id;
	}

	public String getPago() {
		return pago;
	}

	public String getMontante() {
		return montante;
	}

	public String getEmissao() {
		return emissao;
	}

	public String getValidade() {
		return validade;
	}

	public String getNumero() {
		return numero;
	}

	public String getTipo() {
		return tipo;
	}

	public String getData() {
		return data;
	}

	public String getOperacao() {
		return operacao;
	}

	public String getEstado() {
		return estado;
	}

	public EntidadeDTO getEntidade() {
		return entidade;
	}

	public ClienteDTO getCliente() {
		return cliente;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPago(String pago) {
		this.pago = pago;
	}

	public void setMontante(String montante) {
		this.montante = montante;
	}

	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}

	public void setValidade(String validade) {
		this.validade = validade;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public void setEntidade(EntidadeDTO entidade) {
		this.entidade = entidade;
	}

	public void setCliente(ClienteDTO cliente) {
		this.cliente = cliente;
	}

	/**
	 * Leaves every field null, so getStatusPagamento returns null until setEstado is called.
	 */
	public Result() {
	}

	public Result(String id, String pago, String montante, String emissao, String validade, String numero, String tipo,
			String data, String operacao, String estado, EntidadeDTO entidade, ClienteDTO cliente) {
		super();
		this.id = id;
		this.pago = pago;
		this.montante = montante;
		this.emissao = emissao;
		this.validade = validade;
		this.numero = numero;
		this.tipo = tipo;
		this.data = data;
		this.operacao = operacao;
		this.estado = estado;
		this.entidade = entidade;
		this.cliente = cliente;
	}


}
