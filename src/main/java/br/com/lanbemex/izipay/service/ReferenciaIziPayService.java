/*
 * Creates, lists, details, cancels, tests and fetches the history of references on a remote API,
 * each through one signed Unirest request against the base URL plus /v1/referencias. Every public
 * method resets the global Unirest mapper, builds the path, signs the method, path and body via
 * createAssinaturaHmac, and sends the request. It then maps the status: success codes lead to Gson
 * parsing, a 401 or 403 to the PG-02 token error, other failures to PG-03 with the status and
 * body, and any other exception to PG-04. Only credentials, the base URL and a Gson instance are
 * held, and none of them change after construction.
 */
package br.com.lanbemex.izipay.service;

import br.com.lanbemex.izipay.dto.IziPayListResponse;
import br.com.lanbemex.izipay.dto.IziPayRequest;
import br.com.lanbemex.izipay.dto.IziPayResponse;
import br.com.lanbemex.izipay.dto.Referencia;
import br.com.lanbemex.izipay.exception.IziPayBusinessException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.ObjectMapper;
import com.mashape.unirest.http.Unirest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ReferenciaIziPayService {

	private static final String POST = "POST";
	private static final String GET = "GET";
	private static final String DEL = "DELETE";
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String CONTENT_HEAD = "Content-Type";
	private static final String CONTENT_VALUE_JSON = "application/json";

	/**
	 * Resource root formed once in the constructor; each method appends an id, /historico or
	 * /testar to it.
	 */
	private final String URL;
	private String clientId;
	private String secret;
	private Gson gson = new Gson();	

	public ReferenciaIziPayService(String clientId, String secret, String uri) {
		this.clientId = clientId;
		this.secret = secret;
		this.URL = String.format("%s/v1/referencias", uri);
	}
	
	public IziPayResponse criarReferencia(IziPayRequest dto) {
		try {
			setUnirestMapper();
			// The same serialized string is signed and posted, so the MD5 in the signature covers
			// exactly the text sent.
			String body = gson.toJson(dto);			
			HttpResponse<String> response = Unirest.post(URL)
					.header(CONTENT_HEAD, CONTENT_VALUE_JSON)
					.header(HEADER_AUTHORIZATION, createAssinaturaHmac(URL, POST, body))
					.body(body)
					.asString();			
			// Only 200 and 201 are accepted here, unlike cancelarReferencia, which accepts 204 and
			// 422.
			if (response.getStatus() != 200 && response.getStatus() != 201) { 
				if(response.getStatus() == 403 || response.getStatus() == 401) { 
					throw IziPayBusinessException.tokenInvalido(); 
				}
							
				throw new IziPayBusinessException(String.format("PG-03| %1s %2s ", response.getStatus(), response.getBody()));			
			}
			
			// The body is read as a Referencia and wrapped, whereas detalharReferencia and
			// verificarReferencia read it straight into IziPayResponse.
			return new IziPayResponse(gson.fromJson(response.getBody(), Referencia.class));
		}catch(IziPayBusinessException be) {
			// Rethrows PG-02 and PG-03 unchanged; otherwise the catch below would rewrap them as
			// PG-04.
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			// Network, signing and parsing failures all end here, and only the cause's message is
			// kept.
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}

	public IziPayListResponse listarTodosReferencias(String data) {		
		try {			
			setUnirestMapper();
			// "%1s" is a width of one, not an argument index, so the date is inserted as-is; a null
			// date becomes the text null.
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
			
			// Parsed directly into the list DTO; an empty body makes Gson return null, which is
			// returned as is.
			return gson.fromJson(response.getBody(), IziPayListResponse.class);
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}
	
	public IziPayResponse detalharReferencia(String referenciaId) {
		try {			
			setUnirestMapper();
			String path = String.format("%1s/%2s", URL, referenciaId);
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
			
			return gson.fromJson(response.getBody(), IziPayResponse.class);
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}
	
	public boolean cancelarReferencia(String referenciaId) {
		try {			
			setUnirestMapper();
			// DELETE signs the same id path it sends, with an empty body.
			String path = String.format("%1s/%2s", URL, referenciaId);
			HttpResponse<String> response = Unirest.delete(path)
					.header(CONTENT_HEAD, CONTENT_VALUE_JSON)
					.header(HEADER_AUTHORIZATION, createAssinaturaHmac(path, DEL, ""))
					.asString();			
			// Success is 204 or 422, so a 422 reply also returns true, and a 200 falls through to
			// PG-03; a 401 or 403 still gives PG-02.
			if (response.getStatus() != 204 && response.getStatus() != 422) { 
				if(response.getStatus() == 403 || response.getStatus() == 401) { 
					throw IziPayBusinessException.tokenInvalido(); 
				}			
				throw new IziPayBusinessException(String.format("PG-03| %1s %2s ", response.getStatus(), response.getBody()));			
			}
			
			// The method never returns false: it returns true or throws.
			return true;
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}
	
	public List<IziPayResponse> historicoReferencia(String referenciaId) {
		try {			
			setUnirestMapper();
			String path = String.format("%1s/%2s/historico", URL, referenciaId);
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
			
	        // TypeToken keeps the generic list type past erasure, so Gson builds Referencia
	        // elements, each wrapped in an IziPayResponse as criarReferencia does.
	        Type tipoLista = new TypeToken<List<Referencia>>(){}.getType();
	        List<Referencia> referencias = gson.fromJson(response.getBody(), tipoLista);
	        // If the body is empty or the JSON is null, referencias is null and stream() throws
	        // NullPointerException, which is reported as PG-04.
	        return referencias.stream().map(IziPayResponse::new).collect(Collectors.toList());
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}

	public IziPayResponse verificarReferencia(String numeroReferencia) {
		try {			
			setUnirestMapper();
			// The path ends in /testar, with the number inserted as-is.
			String path = String.format("%1s/%2s/testar", URL, numeroReferencia);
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
			
			return gson.fromJson(response.getBody(), IziPayResponse.class);
		} catch(IziPayBusinessException be) {
			throw be;			
		}catch (Exception e) {
			e.printStackTrace();
			throw new IziPayBusinessException(String.format("PG-04|OCORREU UM ERRO AO SOLICITAR LINK DE PAGAMENTO %s", e.getMessage()));
		}
	}
	
	/**
	 * Static Unirest setting: each call swaps the mapper for every Unirest user in the JVM, and
	 * this Jackson mapper yields null instead of throwing on conversion errors.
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

	/**
	 * Builds the Authorization value as HMAC-SHA256, keyed by the Base64-decoded secret, over
	 * clientId, method, uri, timestamp in seconds, nonce and an optional body hash, all
	 * concatenated without separators.
	 */
	private String createAssinaturaHmac(String uri, String method, String body) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

		// A secret that is not valid Base64 throws IllegalArgumentException here, which callers
		// report as PG-04.
		byte[] appSecret = Base64.getDecoder().decode(secret);

		// Whole seconds: 5999 ms becomes 5.
		long timestamp = System.currentTimeMillis() / 1000;

		// A fresh random nonce per request makes two signatures of the same path in the same
		// second differ.
		String nonce = UUID.randomUUID().toString();

		String content = "";
		// GET and DELETE pass an empty body and skip this; POST adds the Base64 of the 16-byte
		// MD5, a 24-character string.
		if (body != null && !body.isEmpty()) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bodyMd5 = md.digest(body.getBytes(StandardCharsets.UTF_8));
			content = Base64.getEncoder().encodeToString(bodyMd5);
		}

		// Example: clientId c, POST, uri U, timestamp 5, nonce N and hash H concatenate to
		// cPOSTU5NH.
		String message = clientId + method + uri + timestamp + nonce + content;

		Mac hmac = Mac.getInstance("HmacSHA256");
		SecretKeySpec secretKeySpec = new SecretKeySpec(appSecret, "HmacSHA256");
		hmac.init(secretKeySpec);

		String hashed = Base64.getEncoder().encodeToString(hmac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
		// The header reads ApiKey c:<hmac>:N:5, carrying the clientId, nonce and timestamp
		// alongside the hash.
		return String.format("ApiKey %s:%s:%s:%d", clientId, hashed, nonce, timestamp);
	}

}
