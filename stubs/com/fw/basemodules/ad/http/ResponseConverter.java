package com.fw.basemodules.ad.http;

/**
 * Stand-in for the maker's network SDK (com.fw.basemodules): the converter a request's reply
 * would go through. The stand-in sends nothing, so there is no reply to convert.
 */
public class ResponseConverter {
}
