package filefilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.IOCase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class FileFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void combinedFiltersPickTheApkFilesOutOfADirectory() throws Exception {
        tmp.newFile("Game.APK");
        tmp.newFile("notes.txt");
        tmp.newFolder("old.apk");
        FileMatcher apks = new AndFileFilter(Arrays.asList(
                new SuffixFileFilter(new String[]{".apk"}, IOCase.INSENSITIVE),
                new NotFileFilter(DirectoryFileFilter.INSTANCE)));

        String[] names = tmp.getRoot().list(apks);

        assertArrayEquals(new String[]{"Game.APK"}, names);
    }

    @Test
    public void nameAndSuffixFollowTheirCaseRuleAndEmptyCombinationsRejectAll() {
        File file = new File("Report.PDF");
        assertFalse(new NameFileFilter("report.pdf").accept(file));
        assertTrue(new NameFileFilter("report.pdf", IOCase.INSENSITIVE).accept(file));
        assertFalse(new SuffixFileFilter(new String[]{".pdf"}).accept(file));
        assertTrue(new OrFileFilter(Arrays.asList(new NameFileFilter("x"), new SuffixFileFilter(new String[]{".PDF"}))).accept(file));
        assertFalse(new AndFileFilter(Collections.emptyList()).accept(file));
        assertFalse(new OrFileFilter(Collections.emptyList()).accept(file));
    }
}
