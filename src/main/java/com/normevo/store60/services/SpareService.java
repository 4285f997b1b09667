/*
 * Package-private class with no fields or methods.
 */
package com.normevo.store60.services;

class SpareService {
}
