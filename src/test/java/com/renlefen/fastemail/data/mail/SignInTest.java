package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.data.entity.EmailAccount;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SignInTest extends MailServerTest {

    @Test
    public void signInWithProviderConfigLoadsTheFolders() {
        Result<EmailAccount> result = new Result<>();
        AccountRepository.getInstance().signIn(ADDRESS, PASSWORD, 4, result);
        await(result);
        assertNotNull(result.failure, result.data);
        assertEquals(1, result.data.getFolderByType(1).folderType);
    }
}
