package br.com.lanbemex.izipay.exception;

import java.text.MessageFormat;

/**
 * Unchecked, so the services throw it without declaring it; their messages start with a PG- code.
 */
public class IziPayBusinessException extends RuntimeException {

	private static final long serialVersionUID = 3238082133353496255L;
	
	public IziPayBusinessException(String message) {
		super(message);
	}

	/**
	 * message is a MessageFormat pattern whose placeholders are filled from oMsg, an array of
	 * arguments or a single one.
	 */
	public IziPayBusinessException(String message, Object oMsg) {
		super(new MessageFormat(message).format(oMsg instanceof Object[] ? oMsg : new Object[] { oMsg }));
	}
	
	public static IziPayBusinessException tokenInvalido() {
		return new IziPayBusinessException("PG-02|TOKEN INVALIDO - ACESSO NEGADO (FORBIDDEN - 403 OR INCORRECT - 401) ");
	}

}
