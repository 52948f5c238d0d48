package jp.miririx.aop.sample;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class Around {
    @AroundInvoke
    public Object around(InvocationContext context) throws Exception {
        return "[" + context.proceed() + "]";
    }
}
