package com.youku.ups.parser;

/**
 * A UPS answer's envelope: the server's cost in seconds and the data as JSON text.
 */
public class ParsedResponse {

    public float serverCost;
    public String data;
}
