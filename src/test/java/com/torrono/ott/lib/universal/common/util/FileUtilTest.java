package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The page's files: create, write, append, read (lines come back joined) and delete a folder with its files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringsGoIntoFilesAndFoldersGoAway() throws Exception {
        String dir = tmp.getRoot() + "/epg/notes";
        String path = dir + "/a.txt";
        FileUtil.createFile(path);
        FileUtil.saveString(path, "first\n");
        FileUtil.addString(path, "second");
        assertEquals("firstsecond", FileUtil.getString(path));

        FileUtil.deleteAll(new File(tmp.getRoot(), "epg"));
        assertFalse(FileUtil.isExistFile(dir));
        assertNull(FileUtil.getString(path));
    }
}
