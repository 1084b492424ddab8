// Stand-in for the host platform's foundation API: a value to read from an object, by its
// expression, returned under its name.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class Selectable {

    private final String name;
    private final String expression;

    public Selectable(String name, String expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public String getExpression() {
        return expression;
    }
}
