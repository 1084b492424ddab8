// Stand-in for the host platform's foundation API: what a query looks for; an unset pattern matches all.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.math.BigInteger;

public class QueryData {

    private String typePattern;
    private String namePattern;
    private String revPattern;
    private BigInteger limit;

    public String getTypePattern() {
        return typePattern;
    }

    public void setTypePattern(String typePattern) {
        this.typePattern = typePattern;
    }

    public String getNamePattern() {
        return namePattern;
    }

    public void setNamePattern(String namePattern) {
        this.namePattern = namePattern;
    }

    public String getRevPattern() {
        return revPattern;
    }

    public void setRevPattern(String revPattern) {
        this.revPattern = revPattern;
    }

    public BigInteger getLimit() {
        return limit;
    }

    public void setLimit(BigInteger limit) {
        this.limit = limit;
    }
}
