/*
 * Wraps three full-text endpoints of a search server on top of BaseApi. Each method serializes its
 * request with toXml and appends the request's token to a fixed path. It then passes the path, the
 * XML, a new SAX handler and the caller's save path to the inherited getResponse, and casts the
 * result to FulltextQueryResponse.
 */
package net.obmevia.aws.api;

import android.util.Log;

import java.io.IOException;

import net.obmevia.aws.api.entity.FulltextQueryRequest;
import net.obmevia.aws.api.entity.FulltextQueryResponse;
import net.obmevia.aws.api.entity.FulltextSearchRequest;
import net.obmevia.aws.api.entity.SqlQueryRequest;
import net.obmevia.aws.api.sax.FulltextQuery;
import net.obmevia.aws.api.sax.FulltextSearch;
import net.obmevia.aws.api.sax.SqlQuery;

import org.xml.sax.SAXException;

public class SearchServerApi extends BaseApi {

    private static final String TAG = "SearchServerApi";

    /**
     * The URL, proxy and private flag go to BaseApi unchanged; this class adds no fields of its
     * own.
     */
    public SearchServerApi(final String Url,final String proxy,final boolean isPrivate) {
        super(Url,proxy,isPrivate);
    }

    public FulltextQueryResponse fulltextQuery(FulltextQueryRequest request,String xmlSavePath) throws IOException, SAXException {

        String params = request.toXml();

        return (FulltextQueryResponse) this.getResponse("/fulltext/query/" + request.getToken(), params, new FulltextQuery(),xmlSavePath);
    }

    /**
     * Search and SQL query return the same FulltextQueryResponse type as fulltextQuery. Only the
     * path prefix and the SAX handler differ among the three methods.
     */
    public FulltextQueryResponse fulltextSearch(FulltextSearchRequest request, String xmlSavePath) throws IOException, SAXException, IllegalArgumentException {

        String params = request.toXml();
        // The full request XML is written to the debug log on every search. fulltextQuery and
        // sqlQuery do not log theirs.
        Log.d(TAG, params);

        return (FulltextQueryResponse) this.getResponse("/fulltext/search/" + request.getToken(), params, new FulltextSearch(),xmlSavePath);
    }

    public FulltextQueryResponse sqlQuery(SqlQueryRequest request,String xmlSavePath) throws IOException, SAXException, IllegalArgumentException {
        String params = request.toXml();

        return (FulltextQueryResponse) this.getResponse("/fulltext/sqlquery/" + request.getToken(), params, new SqlQuery(),xmlSavePath);
    }




}
