package com.bridazo.test.ad

import com.galronor.sports.core.AdRelationship

/** The express-ad placements of a feature. */
class ExpressRelationship : AdRelationship("ExpressRelationship")
