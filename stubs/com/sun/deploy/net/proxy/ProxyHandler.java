/*
 * Stand-in for the deployment runtime's proxy handler, made by MacOSXPlatformService.
 */
package com.sun.deploy.net.proxy;

public class ProxyHandler {
}
