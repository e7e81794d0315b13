package com.tordenex.education.util.live;

/** A namespace of streams. */
public class Hub {
    final Client client;
    final String name;

    Hub(Client client, String name) {
        this.client = client;
        this.name = name;
    }

    public Stream get(String stream) {
        return new Stream(this, stream);
    }
}
