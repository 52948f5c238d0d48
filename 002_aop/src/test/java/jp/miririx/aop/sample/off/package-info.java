/**
 * Opts the whole package out of weaving, which covers Quiet.
 */
@Enhance(false)
package jp.miririx.aop.sample.off;

import jp.miririx.aop.annotation.Enhance;
