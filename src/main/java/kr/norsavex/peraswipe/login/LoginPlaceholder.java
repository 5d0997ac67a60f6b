/*
 * Declares an empty package-private class with no members or behaviour.
 */
package kr.norsavex.peraswipe.login;

class LoginPlaceholder {}
