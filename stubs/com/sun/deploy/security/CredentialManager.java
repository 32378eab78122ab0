/*
 * Stand-in for the deployment runtime's credential manager (the Mac keychain), made by
 * MacOSXPlatformService.
 */
package com.sun.deploy.security;

public class CredentialManager {
}
