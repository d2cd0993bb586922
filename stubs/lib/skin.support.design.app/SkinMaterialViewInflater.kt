// Stand-in for skin-support-design (skin.support.design.app).
package skin.support.design.app

import skin.support.app.SkinLayoutInflater

class SkinMaterialViewInflater : SkinLayoutInflater
