/*
 * Supplies extractors to a player: the no-argument form returns new instances from MediaExtractor,
 * and the URI form delegates to ExtractorsFactoryDefaults with this factory, the URI and the
 * response headers.
 */
package app.media.extractor;

import android.net.Uri;

import java.util.Map;

import app.extractor.Extractor;
import app.extractor.ExtractorsFactory;
import app.extractor.ExtractorsFactoryDefaults;

public final class MediaExtractorFactory implements ExtractorsFactory {

    public MediaExtractorFactory() {

    }


    @Override
    public Extractor[] createExtractors() {
        return MediaExtractor.newInstances();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
    }
}
