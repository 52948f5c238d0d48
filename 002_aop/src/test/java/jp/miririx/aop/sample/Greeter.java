/*
 * Sample with a string result, a parse that throws NumberFormatException on bad text, and a
 * printing main.
 */
package jp.miririx.aop.sample;

public class Greeter {
    public String greet(String name) {
        return "Hello " + name;
    }

    public int parse(String text) {
        return Integer.parseInt(text);
    }

    public static void main(String[] args) {
        System.out.println(new Greeter().greet("AOP"));
    }
}
