/*
 * Checks that FileUtils writes a download stream, under the given name, into the directory getPath
 * returns.
 */
package com.quanorio.xianyou.buyer.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aDownloadIsWrittenToTheAppsPrivateFiles() throws Exception {
        new FileUtils().write2File(FileUtils.getPath(), "page.zip",
                new ByteArrayInputStream("PK-data".getBytes(StandardCharsets.UTF_8)));
        File written = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.zip");
        // The file appears in the application's private files directory, so getPath resolves to
        // that directory here.
        assertEquals("PK-data", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
    }
}
