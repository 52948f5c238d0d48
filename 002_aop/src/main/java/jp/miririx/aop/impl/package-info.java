/**
 * Applies Enhance(false) to the impl package, matching the same annotation on AspectImpl,
 * AspectsImpl and PointcutImpl.
 */
@Enhance(false)
package jp.miririx.aop.impl;

import jp.miririx.aop.annotation.Enhance;
