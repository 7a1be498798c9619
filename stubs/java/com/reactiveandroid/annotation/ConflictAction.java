// Stand-in for ReActiveAndroid (not served): SQLite conflict clauses for column constraints.
package com.reactiveandroid.annotation;

public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
