// Stand-in for the lite-http library: a request's response (only unreachable app code names it).
package com.litesuits.http.response;

public class Response {
}
