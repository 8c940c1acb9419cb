/*
 * Declares an empty repository class whose constructor takes a DataSource.
 */
package app.repository

import app.repository.datasource.DataSource

class HsAiRepository(dataSource: DataSource) {

}
