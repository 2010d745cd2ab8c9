package com.valvara.base.vo;

import java.io.Serializable;

/**
 * Common parent of the value objects; Serializable so they can travel in a Bundle.
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 3162458170562819307L;

}
