/*
 * Queries payments on a remote API over signed HTTP GET requests. Each public method resets the
 * global Unirest object mapper, builds a path under the base URL plus /v1/pagamentos, signs that
 * exact path with createAssinaturaHmac and parses the JSON body with Gson into a response DTO.
 * Status 200 or 201 counts as success. A 401 or 403 becomes the PG-02 token error, any other
 * status becomes PG-03 with the status and body, and any other exception becomes PG-04. Instances
 * hold only credentials and the base URL, so one instance can serve many calls.
 */
package br.com.lanbemex.izipay.service;

import br.com.lanbemex.izipay.dto.IziPayListPagamentoResponse;
import br.com.lanbemex.izipay.dto.IziPayPagamentoResponse;
import br.com.lanbemex.izipay.exception.IziPayBusinessException;

import com.google.gson.Gson;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.ObjectMapper;
import com.mashape.unirest.http.Unirest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PagamentoIziPayService {

	private static final String GET = "GET";
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String CONTENT_HEAD = "Content-Type";
	private static final String CONTENT_VALUE_JSON = "application/json";

	private final String URL;
	private String clientId;
	private String secret;
	private Gson gson = new Gson();	

	public PagamentoIziPayService(String clientId, String secret, String uri) {
		this.clientId = clientId;
		this.secret = secret;
		this.URL = String.format("%s/v1/pagamentos", uri);
	}
	
	public IziPayListPagamentoResponse listarTodosPagamentos(String data) {
		try {			
			setUnirestMapper();
			// The signed string is this full path including its query, so the text passed to
			// Unirest.get must stay identical to it.
			String path = String.format("%1s?referencia=%2s", URL, data);
			HttpResponse<String> response = Unirest.get(path)
					.header(CONTENT_HEAD, CONTENT_VALUE_JSON)
					.header(HEADER_AUTHORIZATION, createAssinaturaHmac(path, GET, ""))
					.asString();			
			if (response.getStatus() != 200 && response.getStatus() != 201) { 
				if(response.getStatus() == 403 || response.getStatus() == 401) { 
					throw IziPayBusinessException.tokenInvalido(); 
				}			
				throw new IziPayBusinessException(String.format("PG-03| %1s %2s ", response.getStatus(), response.getBody()));			
			}
			
			return gson.fromJson(response.getBody(), IziPayListPagamentoResponse.class);
		} catch(IziPayBusinessException be) {
			// PG-02 and PG-03 are thrown inside the try, so without this rethrow the generic catch
			// below would rewrap them as PG-04.
			throw be;			
		}catch (Exception e) {
			// Only the cause's message text survives in the PG-04 exception, so the trace is
			// printed first.
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}
	
	public IziPayPagamentoResponse detalharPagamento(String pagamentoId) {
		try {			
			setUnirestMapper();
			String path = String.format("%1s/%2s", URL, pagamentoId);
			HttpResponse<String> response = Unirest.get(path)
					.header(CONTENT_HEAD, CONTENT_VALUE_JSON)
					.header(HEADER_AUTHORIZATION, createAssinaturaHmac(path, GET, ""))
					.asString();			
			if (response.getStatus() != 200 && response.getStatus() != 201) { 
				if(response.getStatus() == 403 || response.getStatus() == 401) { 
					throw IziPayBusinessException.tokenInvalido(); 
				}			
				throw new IziPayBusinessException(String.format("PG-03| %1s %2s ", response.getStatus(), response.getBody()));			
			}
			
			return gson.fromJson(response.getBody(), IziPayPagamentoResponse.class);
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}

	/**
	 * Unirest.setObjectMapper is static, so every call replaces the mapper for all Unirest users
	 * in the JVM; this Jackson-backed mapper returns null rather than throwing when conversion
	 * fails.
	 */
	private void setUnirestMapper() {
		Unirest.setObjectMapper(new ObjectMapper() {
			private com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();

			@Override
			public String writeValue(Object value) {
				try {
					return mapper.writeValueAsString(value);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public <T> T readValue(String value, Class<T> valueType) {
				try {
					return mapper.readValue(value, valueType);
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	private String createAssinaturaHmac(String uri, String method, String body) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

		// The secret must be Base64; otherwise decode throws IllegalArgumentException, which
		// callers turn into PG-04.
		byte[] appSecret = Base64.getDecoder().decode(secret);

		// Seconds, not milliseconds: 5999 ms gives 5.
		long timestamp = System.currentTimeMillis() / 1000;

		String nonce = UUID.randomUUID().toString();

		// Both callers here pass an empty body, so content stays empty and the signed message ends
		// with the nonce.
		String content = "";
		if (body != null && !body.isEmpty()) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bodyMd5 = md.digest(body.getBytes());
			content = Base64.getEncoder().encodeToString(bodyMd5);
		}

		// Example: clientId c, GET, path U, timestamp 5 and nonce N give the message cGETU5N.
		String message = clientId + method + uri + timestamp + nonce + content;

		Mac hmac = Mac.getInstance("HmacSHA256");
		SecretKeySpec secretKeySpec = new SecretKeySpec(appSecret, "HmacSHA256");
		hmac.init(secretKeySpec);

		String hashed = Base64.getEncoder().encodeToString(hmac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
		// The result looks like ApiKey c:<hash>:N:5, with its four parts separated by colons.
		return String.format("ApiKey %s:%s:%s:%d", clientId, hashed, nonce, timestamp);
	}

}
