// Stand-in for the host platform's foundation API: what a selectable is evaluated on.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum ExpressionType {
    BUS
}
