/*
 * Stand-in for the remote payment-references API, for the tests and the example: it answers the
 * requests that ReferenciaIziPayService and PagamentoIziPayService send, checks their HMAC
 * Authorization header and keeps everything in memory. It is not the real server.
 */
package br.com.lanbemex.izipay.stub;

import br.com.lanbemex.izipay.dto.IziPayPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;
import br.com.lanbemex.izipay.dto.Pagamento;
import br.com.lanbemex.izipay.dto.Referencia;
import br.com.lanbemex.izipay.dto.enums.StatusPagamento;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ServidorIziPay {

	private static final int TAMANHO_PAGINA = 20;
	private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private final HttpServer servidor;
	private final String clientId;
	private final byte[] chave;
	private final Gson gson = new Gson();
	private final Map<String, Referencia> referencias = new LinkedHashMap<>();
	private final Map<String, List<Referencia>> historicos = new HashMap<>();
	private final Map<String, Pagamento> pagamentos = new LinkedHashMap<>();

	/**
	 * Starts the server on localhost; porta 0 takes a free port. secret is the Base64 key that the
	 * clients sign with.
	 */
	public ServidorIziPay(int porta, String clientId, String secret) throws IOException {
		this.clientId = clientId;
		this.chave = Base64.getDecoder().decode(secret);
		this.servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		this.servidor.createContext("/", this::atender);
		this.servidor.start();
	}

	public String getUrl() {
		return "http://localhost:" + servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	/**
	 * Pays a "válida" reference, as a customer would; there is no HTTP route for it.
	 */
	public synchronized Pagamento pagar(String referenciaId) {
		Referencia referencia = referencias.get(referenciaId);
		if (referencia == null || !StatusPagamento.válida.name().equals(referencia.getEstado())) {
			throw new IllegalStateException("Referência não pode ser paga: " + referenciaId);
		}
		referencia.setEstado(StatusPagamento.paga.name());
		referencia.setPago("true");
		registrar(referencia);
		Pagamento pagamento = new Pagamento(copia(referencia));
		pagamento.setId(UUID.randomUUID().toString());
		pagamento.setIdTransacao(UUID.randomUUID().toString());
		pagamento.setPeriodoContabilistico(LocalDate.now().toString());
		pagamentos.put(pagamento.getId(), pagamento);
		return pagamento;
	}

	private synchronized void atender(HttpExchange troca) throws IOException {
		byte[] corpo = ler(troca.getRequestBody());
		if (!assinaturaValida(troca, corpo)) {
			erro(troca, 401, "Assinatura inválida");
			return;
		}
		String[] partes = troca.getRequestURI().getPath().split("/");
		// "/v1/referencias/ID/historico" gives "", "v1", "referencias", "ID", "historico".
		String id = partes.length > 3 ? partes[3] : null;
		if (id != null) {
			partes[3] = "{id}";
		}
		String rota = troca.getRequestMethod() + " " + String.join("/", partes);
		String data = parametro(troca.getRequestURI(), "referencia");
		Referencia referencia = rota.endsWith("/testar") ? porNumero(id) : referencias.get(id);
		Pagamento pagamento = pagamentos.get(id);
		if (id != null && (rota.startsWith("GET /v1/pagamentos/") ? pagamento == null : referencia == null)) {
			erro(troca, 404, "Não encontrado: " + id);
			return;
		}
		switch (rota) {
		case "POST /v1/referencias":
			criar(troca, corpo);
			break;
		case "GET /v1/referencias":
			responder(troca, 200, pagina(referencias.values().stream()
					.filter(r -> r.getEmissao().startsWith(data + "T")).collect(Collectors.toList())));
			break;
		case "GET /v1/referencias/{id}":
		case "GET /v1/referencias/{id}/testar":
			responder(troca, 200, gson.toJson(new IziPayResponse(referencia)));
			break;
		case "DELETE /v1/referencias/{id}":
			cancelar(troca, referencia);
			break;
		case "GET /v1/referencias/{id}/historico":
			responder(troca, 200, gson.toJson(historicos.get(id)));
			break;
		case "GET /v1/pagamentos":
			responder(troca, 200, pagina(pagamentos.values().stream()
					.filter(p -> p.getPeriodoContabilistico().equals(data)).collect(Collectors.toList())));
			break;
		case "GET /v1/pagamentos/{id}":
			responder(troca, 200, gson.toJson(new IziPayPagamentoResponse(pagamento)));
			break;
		default:
			erro(troca, 404, "Rota desconhecida: " + rota);
		}
	}

	private Referencia porNumero(String numero) {
		return referencias.values().stream().filter(r -> r.getNumero().equals(numero)).findFirst().orElse(null);
	}

	private void criar(HttpExchange troca, byte[] corpo) throws IOException {
		IziPayRequest pedido = gson.fromJson(new String(corpo, StandardCharsets.UTF_8), IziPayRequest.class);
		if (pedido == null || vazio(pedido.getNumero()) || vazio(pedido.getMontante())) {
			erro(troca, 400, "numero e montante são obrigatórios");
			return;
		}
		Referencia referencia = new Referencia(UUID.randomUUID().toString(), "false", pedido.getMontante(),
				LocalDateTime.now().format(DATA_HORA), pedido.getValidade(), pedido.getNumero(), null,
				StatusPagamento.válida.name(), pedido.getEntidade(), pedido.getCliente());
		referencias.put(referencia.getId(), referencia);
		historicos.put(referencia.getId(), new ArrayList<>());
		registrar(referencia);
		responder(troca, 201, gson.toJson(referencia));
	}

	private void cancelar(HttpExchange troca, Referencia referencia) throws IOException {
		if (!StatusPagamento.válida.name().equals(referencia.getEstado())) {
			erro(troca, 422, "Referência já " + referencia.getEstado());
			return;
		}
		referencia.setEstado(StatusPagamento.cancelada.name());
		registrar(referencia);
		responder(troca, 204, "");
	}

	/**
	 * Recomputes the HMAC-SHA256 over clientId + method + requested url + timestamp + nonce +
	 * Base64(MD5(body)), as the services build it, and compares it with the header's hash.
	 */
	private boolean assinaturaValida(HttpExchange troca, byte[] corpo) {
		String autorizacao = troca.getRequestHeaders().getFirst("Authorization");
		if (autorizacao == null || !autorizacao.startsWith("ApiKey ")) {
			return false;
		}
		String[] campos = autorizacao.substring("ApiKey ".length()).split(":");
		if (campos.length != 4 || !clientId.equals(campos[0])) {
			return false;
		}
		URI uri = troca.getRequestURI();
		String url = "http://" + troca.getRequestHeaders().getFirst("Host") + uri.getRawPath()
				+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		try {
			String conteudo = corpo.length == 0 ? ""
					: Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(corpo));
			String mensagem = clientId + troca.getRequestMethod() + url + campos[3] + campos[2] + conteudo;
			Mac hmac = Mac.getInstance("HmacSHA256");
			hmac.init(new SecretKeySpec(chave, "HmacSHA256"));
			byte[] esperado = hmac.doFinal(mensagem.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(esperado).equals(campos[1]);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first page of the matches, with the counters that the list DTOs read.
	 */
	private String pagina(List<?> encontrados) {
		List<?> primeiros = encontrados.subList(0, Math.min(TAMANHO_PAGINA, encontrados.size()));
		Map<String, Object> pagina = new LinkedHashMap<>();
		pagina.put("result", primeiros);
		pagina.put("currentPage", 1);
		pagina.put("pageSize", TAMANHO_PAGINA);
		pagina.put("rowCount", encontrados.size());
		pagina.put("firstRowOnPage", primeiros.isEmpty() ? 0 : 1);
		pagina.put("lastRowOnPage", primeiros.size());
		return gson.toJson(pagina);
	}

	private void registrar(Referencia referencia) {
		historicos.get(referencia.getId()).add(copia(referencia));
	}

	private Referencia copia(Referencia referencia) {
		return gson.fromJson(gson.toJson(referencia), Referencia.class);
	}

	private void erro(HttpExchange troca, int status, String mensagem) throws IOException {
		responder(troca, status, gson.toJson(Collections.singletonMap("mensagem", mensagem)));
	}

	private static void responder(HttpExchange troca, int status, String corpo) throws IOException {
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		troca.getResponseBody().write(bytes);
		troca.close();
	}

	private static String parametro(URI uri, String nome) {
		String consulta = uri.getQuery();
		if (consulta != null) {
			for (String par : consulta.split("&")) {
				if (par.startsWith(nome + "=")) {
					return par.substring(nome.length() + 1);
				}
			}
		}
		return null;
	}

	private static boolean vazio(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] bloco = new byte[4096];
		for (int lidos; (lidos = entrada.read(bloco)) > 0;) {
			saida.write(bloco, 0, lidos);
		}
		return saida.toByteArray();
	}

	/**
	 * Runs the stand-in alone: arguments porta, clientId, secret.
	 */
	public static void main(String[] args) throws IOException {
		ServidorIziPay servidor = new ServidorIziPay(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in da API de pagamentos em " + servidor.getUrl());
	}
}
