/*
 * Unchecked exception with only the default constructor and a fixed serialization id.
 */
package jp.miririx.aop.exception;

public class UnsupportedAopException extends RuntimeException {

    private static final long serialVersionUID = 8322299546311255527L;

}
