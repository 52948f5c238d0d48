/**
 * Annotates the whole instrument package itself with Enhance set to false.
 */
@Enhance(false)
package jp.miririx.aop.instrument;

import jp.miririx.aop.annotation.Enhance;
