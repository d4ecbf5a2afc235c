package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.io.CharStreams;

public class DatedFlatFileInputStreamProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    private String read(DatedFlatFileInputStreamProvider provider, String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = provider.getInputStream(file.toURI().toURL())) {
            return CharStreams.toString(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .replace(DatedFlatFileInputStreamProvider.NEW_LINE, "\n");
        }
    }

    private DatedFlatFileInputStreamProvider provider(int lookBackDays, int ignoreTopLines) throws Exception {
        return new DatedFlatFileInputStreamProvider(",", lookBackDays, ignoreTopLines, df, df.parse("01/01/2014"));
    }

    @Test
    public void quotedDateCell() throws Exception {
        assertEquals("X,1\n", read(provider(3, 0), "\"12/31/2013\",X,1\n"));
    }
}
