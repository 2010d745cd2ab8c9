/*
 * A question's explanation; adds nothing to QuizValue's text and graphic fields.
 */
package com.valvara.base.vo;

public class Explanation extends QuizValue {

	private static final long serialVersionUID = 2471843305925114068L;

}
