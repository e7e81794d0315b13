package com.tordenex.education.ui;

import com.tordenex.education.AppTest;

import org.junit.Test;

public class ActIndexTest extends AppTest {
    @Test
    public void launches() {
        start(ActIndex.class, null);
        settle();
    }
}
