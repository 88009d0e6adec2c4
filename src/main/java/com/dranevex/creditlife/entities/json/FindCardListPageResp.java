/*
 * Page of card entries, exposed as a list.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.entities.FindCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindCardListPageResp extends ListPageResp {

    private FindCard[] content;

    public List<FindCard> getContent() {
        // Null or empty yields a new list; otherwise a fixed-size view over the array is returned.
        return content == null || content.length == 0 ? new ArrayList<FindCard>() : Arrays.asList(content);
    }

}
