package com.melratix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomePageWithTheBalance() {
        HomePage home = login("dist1", "pass1");
        assertEquals("Balance : 10000.00", text(home.getWindow().getDecorView(), R.id.txt_balance));
    }
}
