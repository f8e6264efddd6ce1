/*
 * Lets an object report its ArticleItemType.
 */
package base.eng.vnexpress.adapter.model;

import base.eng.vnexpress.item.model.ArticleItemType;

public interface ItemTypeDetector {
    ArticleItemType getType();
}
