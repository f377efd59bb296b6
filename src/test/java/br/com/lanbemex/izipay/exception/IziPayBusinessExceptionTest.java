package br.com.lanbemex.izipay.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The MessageFormat constructor takes a single argument as well as an array of them.
 */
public class IziPayBusinessExceptionTest {

	@Test
	void mensagemComArgumentoUnicoOuLista() {
		assertEquals("PG-03|REFERENCIA REF-001 NAO ENCONTRADA",
				new IziPayBusinessException("PG-03|REFERENCIA {0} NAO ENCONTRADA", "REF-001").getMessage());
		assertEquals("PG-03|404 vazio",
				new IziPayBusinessException("PG-03|{0} {1}", new Object[] { "404", "vazio" }).getMessage());
	}
}
