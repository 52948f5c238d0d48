package jp.miririx.aop.sample;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * Passes the intercepted method's name on, through the context data, as the only argument.
 */
public class Around {
    @AroundInvoke
    public Object around(InvocationContext context) throws Exception {
        context.getContextData().put("method", context.getMethod().getName());
        // The method's name replaces all the arguments and becomes the only parameter the target
        // sees.
        context.setParameters(new Object[] {context.getContextData().get("method")});
        // The target's result comes back in brackets.
        return "[" + context.proceed() + "]";
    }
}
