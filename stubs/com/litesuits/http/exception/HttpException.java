// Stand-in for the lite-http library: a failed request (only unreachable app code names it).
package com.litesuits.http.exception;

public class HttpException extends Exception {
}
