// Stand-in for skin-support-constraint-layout (skin.support.constraint.app).
package skin.support.constraint.app

import skin.support.app.SkinLayoutInflater

class SkinConstraintViewInflater : SkinLayoutInflater
