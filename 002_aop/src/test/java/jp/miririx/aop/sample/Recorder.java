package jp.miririx.aop.sample;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

import jp.miririx.aop.interceptors.BothInterceptor;

import org.aopalliance.intercept.Invocation;

/**
 * Records the name of each intercepted member, "this" for a constructor, and lets the call on.
 */
public class Recorder extends BothInterceptor {
    /**
     * Static and unsynchronized; tests clear it before each run and read it in call order.
     */
    public static final List<String> LOG = new ArrayList<>();

    protected Object process(Invocation invocation) throws Throwable {
        // The static part is cast to Member, so it must be a method or a constructor.
        Member member = (Member) invocation.getStaticPart();
        LOG.add(member instanceof java.lang.reflect.Constructor ? "this" : member.getName());
        return invocation.proceed();
    }
}
