/*
 * Immutable holder of the title, message, subject and link for sharing a game. Each value is set
 * once in the constructor and read through package-level getters.
 */
package com.galvenor;

class ShareInfo {
    private final String title;
    private final String message;
    private final String subject;
    private final String link;

    ShareInfo(String title, String message, String subject, String link) {
        this.title = title;
        this.message = message;
        this.subject = subject;
        this.link = link;
    }

    protected String getTitle () { return title; }
    protected String getMessage() { return message; }
    protected String getSubject() { return subject; }
    protected String getLink() { return link; }

}
