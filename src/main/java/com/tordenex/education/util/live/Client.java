package com.tordenex.education.util.live;

/** Entry of the live API with the account's keys. */
public class Client {
    final String accessKey;
    final String secretKey;

    public Client(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public Hub newHub(String hub) {
        return new Hub(this, hub);
    }
}
